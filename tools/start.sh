#!/bin/bash
# Builds the program and starts it under Robolectric: bash tools/start.sh [-Dname=value ...] [TARGET] [STEP ...]
# Arguments starting with -D are Java system properties (e.g. -Dads.fill=plain), the rest go to the runner.
cd "$(dirname "$0")/.."
JOPTS=""; ARGS=""
for a in "$@"; do case $a in -D*) JOPTS="$JOPTS $a";; *) ARGS="$ARGS $a";; esac; done
mvn -q -B test-compile exec:exec -Dexec.executable=java -Dexec.classpathScope=test \
  -Dexec.args="-Drobolectric.usePreinstrumentedJars=false --add-opens=java.base/java.io=ALL-UNNAMED$JOPTS -cp %classpath com.selvivo.browser.StartRunner$ARGS"
