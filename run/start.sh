#!/bin/bash
# Starts the app under Robolectric (its host) with the stand-in backend, as a user would open it,
# then prints the screen shown and writes a picture of it.
# Usage: run/start.sh [steps]   e.g. run/start.sh tap:btnSkip,tap:login_btn
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false \
  -Dsteps="${1:-}" -Dpicture="${PICTURE:-target/screen.png}" 2>&1 \
  | grep -E '^(step|screen|title|text|picture): |ERROR|Exception|at com\.zaltevex' || true
