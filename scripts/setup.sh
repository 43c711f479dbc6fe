#!/usr/bin/env bash
# Installs what a new machine lacks: Debian's aapt and framework resources (the build), PostgreSQL 15
# with PostGIS (the backend's database) and the backend's node packages.
set -euo pipefail
cd "$(dirname "$0")/.."
pkgs="aapt android-framework-res postgresql-15-postgis-3 curl"
dpkg -s $pkgs >/dev/null 2>&1 || { apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq $pkgs; }
[ -d server/node_modules ] || (cd server && npm ci --no-audit --no-fund)
