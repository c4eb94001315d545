#!/usr/bin/env bash
# Build step run by Maven: puts the classes of the AAR dependencies on the class path, makes R
# and the resource package with aapt, and tells Robolectric where the manifest and resources are.
set -euo pipefail
cd "$(dirname "$0")"
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
find $t/aar -name '*.aar' | while read -r aar; do
  dest=$t/classes
  case "$aar" in */androidx/test/*) dest=$t/test-classes ;; esac
  unzip -p "$aar" classes.jar > $t/aar-classes.jar
  unzip -qo $t/aar-classes.jar -d $dest
done
aapt package -f -m -J $t/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res \
  -I /usr/share/android-framework-res/framework-res.apk -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.example.xiaomadelivery
PROPS
