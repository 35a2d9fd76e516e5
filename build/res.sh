#!/bin/bash
# Unpacks the AAR dependencies into target/classes, builds R and the resource table with Debian's aapt,
# and writes the config Robolectric reads to find them.
set -e
T=target; mkdir -p $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
S=(); P=()
for a in $T/aar/*.aar; do n=${a%.aar}; rm -rf $n; mkdir -p $n; unzip -qo $a -d $n; [ -f $n/classes.jar ] && unzip -qo $n/classes.jar -d $T/classes; [ -d $n/res ] && [[ $n != */androidx.* ]] && S+=(-S $n/res); P+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $n/AndroidManifest.xml | head -1)); done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${S[@]}" -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages $(IFS=:; echo "${P[*]}")
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.dk.qingdaobus
P
