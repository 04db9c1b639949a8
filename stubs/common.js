// Shared by the two stand-ins in stubs/: the data file and a tiny JSON-over-HTTP server.
import fs from 'fs';
import http from 'http';

export const data = JSON.parse(fs.readFileSync(new URL('data.json', import.meta.url), 'utf8'));

// handler(method, url, body) returns [status, object]; the object is sent as JSON.
export function serve(name, port, handler) {
  http.createServer((req, res) => {
    let text = '';
    req.on('data', (chunk) => (text += chunk));
    req.on('end', () => {
      let status;
      let answer;
      try {
        [status, answer] = handler(req.method, new URL(req.url, 'http://stub'), text ? JSON.parse(text) : {});
      } catch (e) {
        [status, answer] = [400, { error: e.message }];
      }
      res.writeHead(status, { 'Content-Type': 'application/json' });
      res.end(JSON.stringify(answer));
    });
  }).listen(port, 'localhost', () => console.log(`${name} stand-in on http://localhost:${port}`));
}
