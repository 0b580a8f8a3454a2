#!/usr/bin/env bash
# Makes R and the resource apk that Robolectric reads, from src/main/res and the res of the AARs
# that the pom copied into target/aar, and puts the AARs' classes.jar into target/classes.
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p target/classes target/generated-sources/r
res=(-S src/main/res)
pkgs=()
for a in target/aar/*.aar; do
  d=${a%.aar}
  mkdir -p "$d" && (cd "$d" && jar xf "../$(basename "$a")")
  if [ -f "$d/classes.jar" ]; then (cd target/classes && jar xf "../../$d/classes.jar"); fi
  if [ -d "$d/res" ]; then
    # aapt (v1) reads <id name="x"/> only in its long form, no format on an android: attr,
    # and no @id in a layout before that id is made
    find "$d/res" -path "*/layout*/*.xml" -exec sed -i 's|"@id/|"@+id/|g' {} +
    find "$d/res" -name "values*.xml" -exec sed -i -e 's/<id name=/<item type="id" name=/' \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -m -J target/generated-sources/r -F target/app.ap_
