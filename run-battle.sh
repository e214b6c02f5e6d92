#!/usr/bin/env bash
# Runs a battle file in Robocode (Debian's package robocode) and prints Robocode's results table.
# Usage: bash run-battle.sh battles/oneonone.battle [--window]
# It lays out a Robocode home under target/robocode-home: Debian's sample robots as opponents,
# plus the robot built into target/classes. With --window the battle is shown in Robocode's window.
set -euo pipefail
cd "$(dirname "$0")"
battle=$(realpath "${1:-battles/oneonone.battle}")
display=-nodisplay
[ "${2:-}" = "--window" ] && display=
mvn -q compile
home=target/robocode-home
rm -rf "$home/robots" "$home/results.txt"
mkdir -p "$home/robots" "$home/config"
cp -r /usr/share/games/robocode/robots/. "$home/robots/"
cp -r target/classes/. "$home/robots/"
java -Xmx512M --add-opens java.base/sun.net.www.protocol.jar=ALL-UNNAMED -cp /usr/share/java/robocode.jar \
  robocode.Robocode -cwd "$home" -battle "$battle" $display -nosound -results "$home/results.txt" 2>&1 \
  | grep -v -e jarFileURL -e '^	at ' || true
[ -f "$home/results.txt" ] && cat "$home/results.txt"
