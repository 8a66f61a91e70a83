#!/bin/sh
# Run by Maven at generate-sources: unzips each AAR's classes into target/classes, links the
# app's and the AARs' resources with aapt into target/app.apk and R.java, tells Robolectric
# where the apk is, and relocates the Android Extensions compiler plugin for the plain compiler.
set -e
cd "$(dirname "$0")/target"
rm -rf aar r; mkdir -p aar r classes test-classes/com/android/tools
res=""; pkgs=""
for a in aars/*.aar; do
  d=aar/$(basename "$a" .aar); unzip -qo "$a" -d "$d"
  [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d classes
  [ ! -d "$d/res" ] || res="$res -S $d/res"
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${pkgs#:}" -J r -F app.apk
echo "android_resource_apk=$PWD/app.apk" > test-classes/com/android/tools/test_config.properties
echo 'rule org.jetbrains.kotlin.com.intellij.** com.intellij.@1' > jarjar.rules
java -jar /usr/share/java/jarjar.jar process jarjar.rules android-extensions.jar android-extensions-relocated.jar
