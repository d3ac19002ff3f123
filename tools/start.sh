#!/bin/bash
# Builds the program and starts it under Robolectric: bash tools/start.sh [TARGET] [STEP ...]
cd "$(dirname "$0")/.."
mvn -q -B test-compile exec:exec -Dexec.executable=java -Dexec.classpathScope=test \
  -Dexec.args="-Drobolectric.usePreinstrumentedJars=false -cp %classpath com.selvivo.browser.StartRunner $*"
