#!/bin/sh
# Unpacks the support library's AARs and compiles the app's resources with Debian's aapt.
set -e
for aar in target/aar/*/*.aar; do
    [ -e "$aar" ] || continue
    dir="${aar%.aar}"
    scope=$(basename "$(dirname "$aar")")
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    if [ "$scope" = test ]; then out=target/test-classes; else out=target/classes; fi
    mkdir -p "$out"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res \
    -S target/aar/compile/appcompat-v7/res -I /usr/share/android-framework-res/framework-res.apk \
    -J target/generated-sources/r --extra-packages android.support.v7.appcompat -F target/resources.ap_
mkdir -p target/test-classes/com/android/tools
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.ap_
android_custom_package=cyrazo.expensemanager.app
PROPS
