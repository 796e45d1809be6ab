#!/usr/bin/env bash
# Android resources for the Maven build: takes the classes of the AARs that the dependency plugin
# copied (target/aar for the app, target/aar-test for the tests alone) onto the class path, and
# runs aapt on the manifest, src/main/res, the AARs' res/ and the assets. aapt writes R for the
# app's package and, as extra packages, for the SDK packages and each AAR's own package, and packs
# the resources into resources.ap_, which only Robolectric reads (through test_config.properties):
# so the assets of the tests (src/test/assets) are packed beside the app's (src/main/assets).
set -euo pipefail
target=$1 framework=$2
res=(-S src/main/res)
assets=$target/assets
rm -rf "$assets" && mkdir -p "$assets"
for dir in src/main/assets src/test/assets; do
  if [ -d "$dir" ]; then cp -r "$dir/." "$assets/"; fi
done
res+=(-A "$assets")
packages=com.pritafen.indussdk:org.elnenor.upi.security.pinactivitycomponent:com.ralnotec.sdk
for file in "$target"/aar/*.aar; do
  aar=${file%.aar}
  unzip -qo "$file" -d "$aar"
  [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$target/classes"
  [ -d "$aar/res" ] && res+=(-S "$aar/res")
  packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml")
done
for file in "$target"/aar-test/*.aar; do
  unzip -qo "$file" classes.jar -d "${file%.aar}"
  unzip -qo "${file%.aar}/classes.jar" -d "$target/test-classes"
done
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay --extra-packages "$packages" \
  -M src/main/AndroidManifest.xml "${res[@]}" -I "$framework" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.fss.indus
PROPS
