#!/usr/bin/env bash
# Starts the program: the stand-in backend (stubs/server) as a process, then the app in Robolectric
# as Android starts it (MyApplication, then the launcher activity). PNGs of the screens it reaches
# land in target/launch/.
set -euo pipefail
cd "$(dirname "$0")"
port=${PORT:-8888}
mvn -q -DskipTests test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test
cp="target/test-classes:target/classes:$(cat target/classpath.txt)"
java -cp "$cp" backend.BackendServer "$port" &
server=$!
trap 'kill $server' EXIT
sleep 2
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$port" -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort="$port" \
    -Djavax.net.ssl.trustStore=stubs/server/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit \
    -Djavax.net.ssl.trustStoreType=PKCS12 -Drobolectric.usePreinstrumentedJars=false \
    -cp "$cp" org.junit.runner.JUnitCore com.brinenex.launch.LaunchRun
