#!/bin/sh
# Unpacks the support AARs (classes into target/classes, resources beside them), makes R with
# aapt and the resource package Robolectric reads, and points Robolectric at both.
set -e
T=target
mkdir -p $T/aars $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
RES="-S src/main/res"
PKGS=""
for f in $T/aar-files/*.aar; do
    n=$(basename "$f" .aar)
    d=$T/aars/$n
    if [ ! -d "$d" ]; then
        mkdir -p "$d" && (cd "$d" && unzip -qo "../../../$f")
        [ -f "$d/classes.jar" ] && (cd $T/classes && unzip -qo "../aars/$n/classes.jar")
    fi
    [ -d "$d/res" ] && RES="$RES -S $d/res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    PKGS="$PKGS$p:"
done
# Robolectric's own AARs (androidx.test) carry classes only; they go to the tests' classpath.
for f in $T/test-aar-files/*.aar; do
    unzip -p "$f" classes.jar > $T/test.jar && (cd $T/test-classes && unzip -qo ../test.jar)
done
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
    $RES -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages ${PKGS}io.vov.vitamio -F $T/resources.ap_
B=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$B/$T/resources.ap_
android_custom_package=com.talrotra.supervideo
P
