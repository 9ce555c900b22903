#!/usr/bin/env bash
# Stand-in for Amazon DynamoDB: dynalite, an in-memory DynamoDB from the npm registry, installed under
# target/ and serving https://localhost:8000 (self-signed) while the command given here runs.
# Usage: stubs/dynalite.sh COMMAND...; exits with the command's exit code.
dir=$(dirname "$0")/../target/dynalite
[ -x "$dir/node_modules/.bin/dynalite" ] || npm install -s --no-save --prefix "$dir" dynalite@4.0.0 || exit 1
"$dir/node_modules/.bin/dynalite" --ssl --port 8000 & pid=$!
trap 'kill $pid' EXIT
until (echo >/dev/tcp/localhost/8000) 2>/dev/null; do kill -0 $pid || exit 1; sleep 0.2; done
"$@"
