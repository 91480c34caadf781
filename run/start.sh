#!/bin/bash
# Starts the app under Robolectric (its host) with the stand-in backend, as a user would open it,
# then prints the screen shown and writes a picture of it.
# Usage: [CAMERA_IMAGE=photo.png] run/start.sh [steps]   e.g. run/start.sh tap:btnSkip,tap:login_btn
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false \
  -Dsteps="${1:-}" -Dpicture="${PICTURE:-target/screen.png}" -Duricacid.camera.image="${CAMERA_IMAGE:-}" 2>&1 \
  | grep -E '^(step|screen|title|text|toast|opened|picture|notification|dialog): |ERROR|Exception|at com\.zaltevex' || true
