#!/bin/sh
# Build step run by Maven (maven-antrun-plugin) with the path of every AAR it resolved:
# puts their classes on the class path, makes R with Debian's aapt from the app's and the AARs'
# resources, and tells Robolectric where the resource package and the manifest are.
set -e
out=target
rm -rf "$out/aar" "$out/r"
mkdir -p "$out/aar" "$out/r" "$out/classes" "$out/test-classes/com/android/tools"
res=""
pkgs=""
n=0
for aar in "$@"; do
    # Numbered folders: two AARs share the name runtime-1.1.1.aar.
    n=$((n + 1))
    dir="$out/aar/$n"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d "$out/classes"
    fi
    if [ -d "$dir/res" ]; then
        res="$res -S $dir/res"
    fi
    if [ -s "$dir/R.txt" ]; then
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        pkgs="$pkgs:$pkg"
    fi
done
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res $res -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "${pkgs#:}" -J "$out/r" -F "$out/app.ap_"
javac -nowarn --release 8 -encoding UTF-8 -d "$out/classes" $(find "$out/r" -name R.java)
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' \
    "$PWD/$out/app.ap_" "$PWD/src/main/AndroidManifest.xml" \
    > "$out/test-classes/com/android/tools/test_config.properties"
