#!/usr/bin/env bash
# Starts the stand-in server (stubs/), runs the app under Robolectric against it (RunApp prints
# what the screens show), then stops the server.
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/setup.sh
port=${PORT:-8765}
mkdir -p target
python3 stubs/contacts_server.py "$port" > target/stub.log 2>&1 &
pid=$!
trap 'kill $pid' EXIT
sleep 1
MNEMONID_API="http://127.0.0.1:$port" mvn -B -q test -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false
