import type { ViewConfig } from '@vaadin/hilla-file-router/types.js';

export const config: ViewConfig = { title: 'Licence error' };

export default function LicenceErrorView() {
  return <h3 style={{ margin: '1em' }}>The licence is missing, invalid or expired.</h3>;
}
