#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs, fetches Apache Cordova's
# framework sources from npm, makes R with Debian's aapt and writes Robolectric's test config.
set -euo pipefail
cordova_version="$1"
base=$(cd "$(dirname "$0")/.." && pwd)
target="$base/target"
framework=/usr/share/android-framework-res/framework-res.apk
manifest="$base/src/main/AndroidManifest.xml"
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

# 1. AARs: classes into target/classes, res dirs and manifest packages for aapt
res_args=()
packages="com.talveren.lib:com.talveren.corelibrary:org.apache.cordova"
for aar in "$target"/aar/*.aar; do
    [ -e "$aar" ] || continue
    dir="$target/aar-unpacked/$(basename "$aar" .aar)"
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -e "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        [ -n "$pkg" ] && packages="$packages:$pkg"
    fi
done

# 2. Apache Cordova's Android framework, from the npm registry
if [ ! -d "$target/cordova/package/framework/src" ]; then
    mkdir -p "$target/cordova"
    (cd "$target/cordova" && npm pack --silent "cordova-android@$cordova_version" >/dev/null \
        && tar -xzf "cordova-android-$cordova_version.tgz")
fi

# 3. R and the resource APK
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -J "$target/generated-sources/r" -M "$manifest" -S "$base/src/main/res" "${res_args[@]}" -A "$base/src/main/assets" \
    -I "$framework" --extra-packages "$packages" -F "$target/resources.ap_"

# 4. where Robolectric finds the app's resources
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$target/resources.ap_
android_custom_package=com.trane.airfi.home
PROPS
