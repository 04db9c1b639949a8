import { ReactAdapterElement } from 'Frontend/generated/flow/ReactAdapter';

class AccessDeniedElement extends ReactAdapterElement {
  protected override render() {
    return <h3>Access denied: you do not have the right to view discount statistics.</h3>;
  }
}

customElements.define('access-denied-view', AccessDeniedElement);
