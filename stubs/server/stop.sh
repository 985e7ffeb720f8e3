#!/bin/sh
# Stops the stand-in for the app's remote server started by start.sh (the pid in server.pid).
cd "$(dirname "$0")"
if [ -f server.pid ]; then kill "$(cat server.pid)" 2>/dev/null || true; rm -f server.pid; echo "stand-in stopped"; fi
