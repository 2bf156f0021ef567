#!/usr/bin/env bash
# Build step run by Maven in generate-sources: unpacks the AAR libraries that
# copy-dependencies put in target/aar (their classes go onto the class path,
# their res/ folders to aapt), then makes R and the resource package with
# Debian's aapt.
set -euo pipefail
target=target
out=$target/aar/unpacked
rm -rf "$out"
mkdir -p "$out" "$target/classes" "$target/generated-sources/r"
res=()
packages=com.liu.mframe
for aar in "$target"/aar/*.aar; do
  dir=$out/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$target/classes"; fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  --extra-packages "$packages" -F "$target/fbwbusiness.ap_"
