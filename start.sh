#!/usr/bin/env bash
# Builds the MIDlet suite, starts the stand-in score server (stubs/ScoreServer.java) on this machine,
# and starts the game in MicroEmulator's window, pointed at it (SCORE_PORT, 18080 by default).
set -e
cd "$(dirname "$0")"
port=${SCORE_PORT:-18080}
mvn -q -B package -DskipTests
java stubs/ScoreServer.java "$port" &
server=$!
trap 'kill $server' EXIT
printf 'Score-Server: http://127.0.0.1:%s/wapsite/\n' "$port" > target/score-server.jad
java -cp target/microemulator.jar org.microemu.app.Main --appclasspath target/RavanKhallas.jar \
    --propertiesjad target/score-server.jad KnightRaid_SE2
