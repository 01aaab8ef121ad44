#!/usr/bin/env bash
# Builds the MIDlet suite and starts the game in MicroEmulator's window.
set -e
cd "$(dirname "$0")"
mvn -q -B package -DskipTests
exec java -cp target/microemulator.jar org.microemu.app.Main --appclasspath target/RavanKhallas.jar KnightRaid_SE2
