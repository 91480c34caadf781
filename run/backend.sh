#!/bin/bash
# Runs the stand-in backend alone on 127.0.0.1 (port 8080, or the one given).
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B compile
cp=$(mvn -q -B dependency:build-classpath -Dmdep.outputFile=/dev/stdout)
exec java -cp "target/classes:$cp" backend.BackendServer "${1:-8080}"
