#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/, puts their classes on the class paths and runs
# Debian's aapt: R for the app and the libraries, and the resources apk that Robolectric reads.
set -euo pipefail
T=target
rm -rf "$T/aar"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r" src/main/assets
res=() packages=()
unpack() { # $1: the aar, $2: where its classes go
  local d="$T/aar/$(basename "$1" .aar)"
  mkdir -p "$d" && unzip -qo "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2"; done
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"); fi
}
for a in "$T"/aars/*.aar; do unpack "$a" "$T/classes"; done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" -A src/main/assets \
  -J "$T/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$T/resources.ap_"
for a in "$T"/test-aars/*.aar; do unpack "$a" "$T/test-classes"; done
