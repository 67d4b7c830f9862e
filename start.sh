#!/bin/bash
# Starts the game in MicroEmulator's window (build first if needed), behind the two stand-ins
# in stubs/: the subscription server on 127.0.0.1 (the emulator's HTTP proxy, so the game's
# request reaches it) and the silent sound device (ALSA_CONFIG_PATH).
set -e
cd "$(dirname "$0")"
[ -f target/puyo.jar ] && [ -f target/microemulator.jar ] || mvn -B -q package
PORT=${SUBSCRIPTION_PORT:-18089}
java stubs/subscription/SubscriptionServer.java "$PORT" &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT
for i in $(seq 100); do (echo > /dev/tcp/127.0.0.1/$PORT) 2>/dev/null && break; sleep 0.1; done
ALSA_CONFIG_PATH="$PWD/stubs/alsa/asound.conf" java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$PORT" \
	-jar target/microemulator.jar target/puyo.jad
