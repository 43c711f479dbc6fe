// Local Parse backend for the app: node index.js (start.sh does it).
const express = require('express');
const { ParseServer } = require('parse-server');

// Uploaded files live beside the database, outside the checkout (start.sh makes the folder).
process.chdir('/var/lib/bro-files');

const server = new ParseServer({
  appId: 'bro',
  masterKey: 'bro-master',
  databaseURI: 'postgres://bro:bro@127.0.0.1:5433/bro',
  serverURL: 'http://127.0.0.1:1337/parse',
  filesAdapter: '@parse/fs-files-adapter', // bundled with parse-server; files go under ./files
  allowClientClassCreation: true,
});

(async () => {
  await server.start();
  const app = express();
  app.use('/parse', server.app);
  app.listen(1337, '127.0.0.1', () => console.log('parse-server ready on http://127.0.0.1:1337/parse'));
})().catch((e) => { console.error(e); process.exit(1); });
