#!/usr/bin/env bash
# Unpacks the AARs into target/classes and links the resources with aapt2 (R for the app and its libraries).
set -euo pipefail
out=target/android
mkdir -p $out/aar $out/flat target/classes target/generated-sources/r
packages=()
for aar in $(tr ':' ' ' < $out/aars.txt); do
  name=$(basename "$aar" .aar); dir=$out/aar/$name
  rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -x 'META-INF/*' -d target/classes
  [ -d "$dir/res" ] && aapt2 compile --dir "$dir/res" -o $out/flat/$name.zip
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -s "$dir/R.txt" ] && [ "$package" != androidx.recyclerview ]; then packages+=("$package"); fi
done
aapt2 compile --dir src/main/res -o $out/app.zip
aapt2 link -o $out/resources.ap_ -I /usr/share/android-framework-res/framework-res.apk \
  --manifest src/main/AndroidManifest.xml --java target/generated-sources/r --auto-add-overlay \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" --stable-ids src/main/aapt2-stable-ids.txt \
  $out/flat/*.zip -R $out/app.zip
