#!/usr/bin/env bash
# Builds, tests and starts the app under Robolectric, with the stand-in API server
# (stubs/server/api_server.py) on port 8080 unless one already answers there.
#
#   tools/app.sh test                          builds the app and runs all tests
#   tools/app.sh run --email ADDRESS [--phone-only] [--actions ACTIONS]
#   tools/app.sh run --link URL [--actions ACTIONS]
#                                              starts the app from the launcher with the email,
#                                              or from the link, and does the actions (see
#                                              src/test/java/com/landavik/RunApp.kt); prints the
#                                              screen after each step and the log, and saves
#                                              target/screenshot.png
#
# As root on Debian it installs Debian's aapt and android-framework-res when they are missing.
set -euo pipefail
cd "$(dirname "$0")/.."

if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
    if [ "$(id -u)" = 0 ] && command -v apt-get >/dev/null; then
        apt-get update -qq && apt-get install -y -qq aapt android-framework-res >/dev/null
    else
        echo "The build needs Debian's aapt and android-framework-res." >&2
        exit 1
    fi
fi

server_answers() {
    python3 -c "import urllib.request; urllib.request.urlopen('http://127.0.0.1:8080/terms', timeout=2)" 2>/dev/null
}

mkdir -p target
if ! server_answers; then
    python3 -u stubs/server/api_server.py > target/api-server.log 2>&1 &
    server=$!
    trap 'kill $server' EXIT
    for _ in $(seq 50); do server_answers && break; sleep 0.2; done
fi

case "${1:-}" in
    test)
        mvn -B test
        ;;
    run)
        shift
        properties=()
        while [ $# -gt 0 ]; do
            case "$1" in
                --email|--link|--actions) properties+=("-Dapp.${1#--}=$2"); shift 2 ;;
                --phone-only) properties+=("-Dapp.phoneOnly"); shift ;;
                *) echo "Unknown option $1" >&2; exit 2 ;;
            esac
        done
        mvn -B -q test -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false "${properties[@]}"
        if [ -n "${server:-}" ]; then
            echo "=== The stand-in API server's log"
            grep -v ' HTTP/1.1" ' target/api-server.log || true
        fi
        ;;
    *)
        sed -n '2,14p' "$0"
        exit 2
        ;;
esac
