#!/bin/sh
# ./run.sh test   builds the app and runs every test
# ./run.sh phone  starts the phone UI under Robolectric and prints its screen
# ./run.sh tv     starts the TV UI (a television UI mode) the same way
# Each brings up the stand-in server (stubs/server, ports 443 and 80, so as root) and stops it at the end.
cd "$(dirname "$0")"
stubs/server/start.sh > /dev/null || exit 1
trap 'stubs/server/stop.sh > /dev/null' EXIT
case "${1:-test}" in
  test) mvn -B -ntp test ;;
  phone|tv) mvn -B -ntp -q test -Dtest=UiLauncher -Dsurefire.failIfNoSpecifiedTests=false -Dui="$1" ;;
  *) echo "usage: $0 [test|phone|tv]"; exit 2 ;;
esac
