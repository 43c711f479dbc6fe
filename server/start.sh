#!/bin/bash
# Starts the local backend (PostgreSQL 15 + PostGIS on 5433, parse-server on 1337) and seeds it once.
# Idempotent: does only what is missing. "start.sh stop" stops both.
set -euo pipefail
cd "$(dirname "$0")"
PGDATA=/var/lib/bro-pgdata; PGBIN=/usr/lib/postgresql/15/bin; PORT=5433
HEALTH=http://127.0.0.1:1337/parse/health
pg() { (cd / && runuser -u postgres -- "$@"); }  # cd /: postgres may not read the checkout

if [ "${1:-}" = stop ]; then
  [ -f parse.pid ] && kill "$(cat parse.pid)" 2>/dev/null || true; rm -f parse.pid
  [ -f $PGDATA/postmaster.pid ] && pg $PGBIN/pg_ctl -D $PGDATA -m fast -w stop || true
  exit 0
fi

if [ ! -f $PGDATA/PG_VERSION ]; then
  install -d -o postgres -g postgres -m 700 $PGDATA
  pg $PGBIN/initdb -D $PGDATA -U postgres -A trust >/dev/null
fi
if ! pg $PGBIN/pg_ctl -D $PGDATA status >/dev/null; then
  pg $PGBIN/pg_ctl -D $PGDATA -l $PGDATA/server.log -w -o "-p $PORT -k /tmp -c listen_addresses=127.0.0.1" start >/dev/null
fi
if [ -z "$(pg psql -h /tmp -p $PORT -tAc "SELECT 1 FROM pg_database WHERE datname='bro'")" ]; then
  pg psql -h /tmp -p $PORT -q -v ON_ERROR_STOP=1 <<'SQL'
CREATE ROLE bro LOGIN PASSWORD 'bro';
CREATE DATABASE bro OWNER bro;
SQL
fi
# Every start, so a database made before PostGIS was installed gets it too.
pg psql -h /tmp -p $PORT -q -v ON_ERROR_STOP=1 -d bro -c 'CREATE EXTENSION IF NOT EXISTS postgis;'

install -d /var/lib/bro-files
[ -d node_modules ] || npm ci --no-audit --no-fund

if [ "$(curl -s -m 2 $HEALTH)" != '{"status":"ok"}' ]; then
  nohup node index.js </dev/null >>parse.log 2>&1 &
  echo $! > parse.pid
  for i in $(seq 90); do
    [ "$(curl -s -m 2 $HEALTH)" = '{"status":"ok"}' ] && break
    kill -0 "$(cat parse.pid)" 2>/dev/null || { tail -20 parse.log; echo "parse-server died" >&2; exit 1; }
    [ $i = 90 ] && { tail -20 parse.log; echo "parse-server not healthy after 90 s" >&2; exit 1; }
    sleep 1
  done
fi

node seed.js
