/*
 * Shows a React view whenever routing raises NotFoundException and answers with HTTP 404. It is
 * scoped per request and, unlike the access-denied view, is open only to authenticated users.
 */
package su.obvaza.statistic.view;

import com.vaadin.flow.component.Tag;
import com.vaadin.flow.component.dependency.JsModule;
import com.vaadin.flow.component.react.ReactAdapterComponent;
import com.vaadin.flow.router.BeforeEnterEvent;
import com.vaadin.flow.router.ErrorParameter;
import com.vaadin.flow.router.HasErrorParameter;
import com.vaadin.flow.router.NotFoundException;

import jakarta.annotation.security.PermitAll;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.web.context.annotation.RequestScope;

/**
 * The tag and JS module bind this component to the React route-not-found view.
 */
@Tag("route-not-found-view")
@JsModule("./views/route-not-found.tsx")
@RequestScope
@PermitAll
public class RouteNotFoundView extends ReactAdapterComponent implements HasErrorParameter<NotFoundException> {

    @Override
    public int setErrorParameter(BeforeEnterEvent beforeEnterEvent, ErrorParameter errorParameter) {
        // The value from setErrorParameter sets the response status, 404 here.
        return HttpServletResponse.SC_NOT_FOUND;
    }
}
