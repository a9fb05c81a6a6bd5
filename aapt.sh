#!/usr/bin/env bash
# Maven puts no AAR on a class path: unpacks each resolved AAR's classes into target/classes
# (test-only ones into target/test-classes), makes R with Debian's aapt from the app's res and
# every library's res, and writes the config that tells Robolectric where the app is.
# $1: the main AARs, $2: all AARs with the test ones, each path-separated.
set -eu
out=target/aar
rm -rf "$out"
mkdir -p "$out" target/classes target/test-classes/com/android/tools target/generated-sources/r
res=(-S src/main/res) packages=()
unpack() { # $1: an AAR, $2: where its classes go; sets dir to where it was unzipped
  dir="$out/$(basename "$1" .aar)"
  unzip -qo "$1" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
  done
  rm -rf "$2/META-INF"
}
IFS=: read -ra main <<< "$1"
IFS=: read -ra all <<< "$2"
for aar in "${main[@]}"; do
  unpack "$aar" target/classes
  if [ -d "$dir/res" ]; then
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
for aar in "${all[@]}"; do
  [[ ":$1:" == *":$aar:"* ]] || unpack "$aar" target/test-classes
done
aapt package -f -m --auto-add-overlay --min-sdk-version 21 --target-sdk-version 34 \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  -J target/generated-sources/r -F target/resources.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.ap_
android_custom_package=com.ixneno.mobiletracker
EOF
