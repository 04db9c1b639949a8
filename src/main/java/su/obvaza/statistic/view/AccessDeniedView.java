/*
 * Shows a React view whenever routing raises AccessDeniedException and answers with HTTP 403.
 * Anonymous users may see it, so the message also reaches visitors who are not logged in.
 */
package su.obvaza.statistic.view;

import com.vaadin.flow.component.Tag;
import com.vaadin.flow.component.dependency.JsModule;
import com.vaadin.flow.component.react.ReactAdapterComponent;
import com.vaadin.flow.router.AccessDeniedException;
import com.vaadin.flow.router.BeforeEnterEvent;
import com.vaadin.flow.router.ErrorParameter;
import com.vaadin.flow.router.HasErrorParameter;
import com.vaadin.flow.server.auth.AnonymousAllowed;

import jakarta.servlet.http.HttpServletResponse;

import org.springframework.web.context.annotation.RequestScope;

/**
 * The tag and JS module tie this component to the React access-denied view, built anew for each
 * request.
 */
@Tag("access-denied-view")
@JsModule("./views/access-denied.tsx")
@RequestScope
@AnonymousAllowed
public class AccessDeniedView extends ReactAdapterComponent implements HasErrorParameter<AccessDeniedException> {

    @Override
    public int setErrorParameter(BeforeEnterEvent beforeEnterEvent, ErrorParameter errorParameter) {
        // The returned int becomes the HTTP response status.
        return HttpServletResponse.SC_FORBIDDEN;
    }

}
