#!/bin/bash
# The start command (README "Start"): builds the app and its tests, then runs StartApp with plain java. StartApp
# starts the stub server, launches MainActivity under Robolectric, lets the splash pass and writes a PNG of the
# screen reached to <build dir>/start/screen.png, printing that screen's name. BUILD_DIR picks another build dir.
set -euo pipefail
cd "$(dirname "$0")/.."
build=$(realpath -m "${BUILD_DIR:-target}")
mvn -o -q -B -Dbuild.dir="$build" test-compile
mvn -o -q -B -Dbuild.dir="$build" dependency:build-classpath -Dmdep.outputFile="$build/start/cp.txt" -Dmdep.excludeTypes=aar
java -Xmx3g -Drobolectric.usePreinstrumentedJars=false -Dstart.dir="$build/start" \
  -cp "$build/test-classes:$build/classes:$(cat "$build/start/cp.txt")" com.wellavan.imperialsc.StartApp
