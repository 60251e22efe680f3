#!/usr/bin/env bash
# Unpacks the AARs on the class path (their classes into target/classes, where javac and surefire see them),
# then compiles src/main/res with the libraries' resources into the R classes and the resource APK that
# Robolectric reads. Usage: aapt.sh <build dir>; the AARs are listed in <build dir>/aars.txt.
set -euo pipefail
out=$1
root=$(cd "$(dirname "$0")/.." && pwd)
gen=$out/generated-sources/r
mkdir -p "$gen" "$out/classes" "$out/aar"
args=() pkgs=()
IFS=: read -ra entries < "$out/aars.txt" || true
for aar in "${entries[@]}"; do
  [[ $aar == *.aar ]] || continue
  lib=$out/aar/$(basename "$aar" .aar)
  if [ ! -d "$lib" ]; then
    unzip -qqo "$aar" 'classes.jar' 'res/*' 'AndroidManifest.xml' -d "$lib" || true
    [ -f "$lib/classes.jar" ] && unzip -qqo "$lib/classes.jar" -x 'META-INF/*' -d "$out/classes"
    if [ -d "$lib/res" ]; then
      # Debian's aapt reads neither <id name=".."/>, a format on a redeclared android: attribute, nor "@id/" before its "@+id/".
      find "$lib/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
      find "$lib/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
  fi
  [ -d "$lib/res" ] || continue
  args+=(-S "$lib/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
# The app's assets (src/main/assets) go into the resource APK, where the AssetManager reads them.
assets=(); [ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${args[@]}" "${assets[@]}" \
  --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$out/resources.ap_"
