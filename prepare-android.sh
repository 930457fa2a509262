#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (exec-maven-plugin), after maven-dependency-plugin
# has copied every AAR to target/aars/*.aar (compile scope) and target/test-aars/*.aar
# (test scope, e.g. androidx.test:monitor).
#  1. unpacks each AAR to target/(test-)aars/<name>/ and extracts its classes.jar (+ libs/*.jar)
#     into target/classes (compile AARs) or target/test-classes (test AARs)
#  2. runs aapt over app res + every AAR res: R.java for app + library packages, resource APK
#  0. installs Debian's aapt and framework-res.apk when missing
#  3. writes com/android/tools/test_config.properties for Robolectric (binary resources mode)
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
APP_PKG=telnefen.trackmylostphone.findlostdevice

# Debian's aapt and framework-res.apk, installed when missing (the build runs as root)
if ! command -v "$AAPT" >/dev/null || [ ! -f "$FRAMEWORK_RES" ]; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res >/dev/null
fi

# 1. unpack the AARs, put their classes on the class path
extract_jars() { # $1 = dir with *.aar files, $2 = target class dir
  mkdir -p "$2"
  local out; out=$(cd "$2" && pwd)
  local f aar j
  for f in "$1"/*.aar; do
    [ -f "$f" ] || continue
    aar=$(cd "$(dirname "$f")" && pwd)/$(basename "$f" .aar)
    rm -rf "$aar"; mkdir -p "$aar"
    (cd "$aar" && jar xf "$aar.aar")
    for j in "$aar"/classes.jar "$aar"/libs/*.jar; do
      if [ -f "$j" ]; then (cd "$out" && jar xf "$j"); fi
    done
  done
}
extract_jars $T/aars $T/classes
extract_jars $T/test-aars $T/test-classes

# 2. resources: app res has highest priority (first -S wins in aapt), then the libraries
res_args=(-S src/main/res)
pkgs=()
for aar in $T/aars/*/; do
  if [ -d "${aar}res" ]; then res_args+=(-S "${aar}res"); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${aar}AndroidManifest.xml" | head -1)")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

mkdir -p $T/generated-sources/r
"$AAPT" package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  "${res_args[@]}" \
  -I "$FRAMEWORK_RES" \
  -J $T/generated-sources/r \
  --extra-packages "$extra" \
  -F $T/resources.ap_

# 3. tell Robolectric where manifest and resource APK are
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
