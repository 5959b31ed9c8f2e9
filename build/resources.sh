#!/usr/bin/env bash
# Unpacks the AAR libraries (classes onto the class path, res for aapt) and runs Debian's aapt,
# which writes R for the app's packages and every library package, and the resource package
# that Robolectric loads. Called by the pom in generate-sources: resources.sh <target> <framework-res.apk>
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
# Packages of the code that import or use an R of their own.
packages="app app.core.common.res app.core.preference app.core.tracker.ui app.strings app.tracker app.tracker.ui app.ui.prefs billing com.drabedex.sportstracker.ui com.drabedex.task.countdown res"

unpack() { # <aar folder> <classes folder>
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    [ "$2" != "$target/classes" ] && [ -e "$target/aar/main/$(basename "$aar")" ] && continue
    out="$target/aar-x/$(basename "$aar" .aar)"
    if [ ! -e "$out/.done" ]; then
      rm -rf "$out" && mkdir -p "$out" && unzip -q -o "$aar" -d "$out"
      if [ -d "$out/res" ]; then
        find "$out/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
          -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
          -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' \
          -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' {} +
        find "$out/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
      fi
      for jar in "$out/classes.jar" "$out"/libs/*.jar; do
        [ -e "$jar" ] && unzip -q -o "$jar" -d "$2" -x 'META-INF/*'
      done
      touch "$out/.done"
    fi
    if [ "$2" = "$target/classes" ]; then
      [ -d "$out/res" ] && [ -n "$(ls -A "$out/res")" ] && res_dirs+=(-S "$out/res")
      packages="$packages $(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$out/AndroidManifest.xml" | head -1)"
    fi
  done
}

res_dirs=()
mkdir -p "$target/classes" "$target/aar-test-classes" "$target/generated-sources/r"
unpack "$target/aar/main" "$target/classes"
unpack "$target/aar/test" "$target/aar-test-classes"
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$base/src/main/res" "${res_dirs[@]}" "${assets[@]}" \
  -J "$target/generated-sources/r" -F "$target/app-resources.apk" \
  --extra-packages "$(echo $packages | tr ' ' ':')"
