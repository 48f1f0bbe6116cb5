#!/usr/bin/env bash
# Builds the library jar and runs the README's example (cn.com.ralvazo.example.BeansExample) from it.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q -DskipTests package dependency:build-classpath -DincludeScope=runtime -Dmdep.outputFile=target/cp.txt
java --add-exports java.base/sun.reflect.generics.reflectiveObjects=ALL-UNNAMED \
     --add-exports java.xml/com.sun.org.apache.xerces.internal.dom=ALL-UNNAMED \
     --add-opens java.base/java.lang=ALL-UNNAMED --add-opens java.base/java.util=ALL-UNNAMED \
     -cp "target/ralvazo-utility-1.0-SNAPSHOT.jar:$(cat target/cp.txt)" cn.com.ralvazo.example.BeansExample
