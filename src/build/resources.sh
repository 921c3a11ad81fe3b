#!/usr/bin/env bash
# Unpacks the AARs (classes into target/classes, res/ to aapt), links the resources with Debian's
# aapt against Debian's framework-res.apk, writes R for the app and every AAR package, the
# resource package and the config Robolectric loads, and builds the native CDR stand-in.
set -euo pipefail
target=$1
java_home=$2
top=$(pwd)
mkdir -p "$target/classes/com/android/tools" "$target/generated-sources/r" "$target/native" "$target/aar-res"
res_args=()
packages=com.ironsource.adapters.facebook
for aar in "$target"/aars/*.aar; do
    dir="$target/aar-res/$(basename "$aar" .aar)"
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d "$target/classes"
    fi
    if [ -d "$dir/res" ]; then
        # Debian's aapt knows ids only in the <item type="id"> form.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
        res_args+=(-S "$dir/res")
    fi
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
done
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$packages" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.evvelix.cdrviewerandconverter
PROPS
gcc -shared -fPIC -I"$java_home/include" -I"$java_home/include/linux" \
    stubs/native/CDR.c -o "$target/native/libCDR.so"
