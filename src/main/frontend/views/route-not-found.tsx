import { ReactAdapterElement } from 'Frontend/generated/flow/ReactAdapter';

class RouteNotFoundElement extends ReactAdapterElement {
  protected override render() {
    return <h3>Page not found.</h3>;
  }
}

customElements.define('route-not-found-view', RouteNotFoundElement);
