#!/usr/bin/env bash
# Builds the stand-in native library "keys" (stubs/native/keys.c) with gcc into target/native,
# where surefire's argLine puts java.library.path. Called by exec-maven-plugin.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
inc=
for d in "${JAVA_HOME:-}" /usr/lib/jvm/*; do
    if [ -n "$d" ] && [ -e "$d/include/jni.h" ]; then inc=$d/include; break; fi
done
[ -n "$inc" ] || { echo "libkeys: no jni.h found under JAVA_HOME or /usr/lib/jvm/*/include" >&2; exit 1; }
mkdir -p "$base/target/native"
gcc -shared -fPIC -O2 -I"$inc" -I"$inc/linux" -o "$base/target/native/libkeys.so" "$base/stubs/native/keys.c"
