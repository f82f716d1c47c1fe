#!/usr/bin/env bash
# Starts the sample app's server (stubs/serve_sample.py), runs the app in Robolectric with the
# sample app's URL, or with the URL given, and stops the server.
set -euo pipefail
cd "$(dirname "$0")"
python3 stubs/serve_sample.py 8765 &
server=$!
trap 'kill $server' EXIT
sleep 1
mvn -B -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false \
    -Dapp.url="${1:-http://127.0.0.1:8765/Data.xml}"
