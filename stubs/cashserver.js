// Stand-in for the cash server: only POST /CSrest/rest/v2/login, checked against the users of data.json.
// Usage: node stubs/cashserver.js [port]   (the port of cashserver.rest.port)
import { data, serve } from './common.js';

const port = Number(process.argv[2] || 38080);

serve('cash server', port, (method, url, body) => {
  if (method !== 'POST' || url.pathname !== '/CSrest/rest/v2/login') {
    return [404, { error: 'Not found' }];
  }
  const user = data.users.find((u) => u.login === body.login && u.password === body.password);
  if (!user) {
    return [401, { error: 'Wrong login or password' }];
  }
  const userRights = {};
  Object.entries(user.rights).forEach(([name, value], i) => (userRights[name] = { rightOrder: i + 1, value }));
  return [200, { login: user.login, userRights }];
});
