#!/bin/bash
# Starts a local Redis on 127.0.0.1:6379 (Debian's redis-server, installed when missing) for the
# backfill's external cache. Harmless when it already runs.
set -e
if ! command -v redis-server >/dev/null; then
	apt-get update -q && apt-get install -y -q redis-server
fi
redis-cli -h 127.0.0.1 -p 6379 ping >/dev/null 2>&1 || redis-server --daemonize yes --bind 127.0.0.1 --port 6379 --save ''
for i in $(seq 1 20); do redis-cli -h 127.0.0.1 -p 6379 ping >/dev/null 2>&1 && exit 0; sleep 0.5; done
echo "redis did not start" >&2; exit 1
