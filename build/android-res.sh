#!/usr/bin/env bash
# Run by Maven (generate-sources): hands the unpacked AARs' classes to javac and Surefire, makes R
# and the resource package with Debian's aapt, and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
gen=$target/generated-sources/r
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$gen"

res_args=()
packages=()
for file in "$target"/aar-files/*.aar; do
    aar=$target/aar/$(basename "$file" .aar)
    rm -rf "$aar" && mkdir -p "$aar"
    unzip -qqo "$file" classes.jar AndroidManifest.xml 'res/*' -d "$aar" || true
    [ -f "$aar/classes.jar" ] && unzip -qqo "$aar/classes.jar" -d "$target/classes" -x "META-INF/*" || true
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        # aapt 1 refuses <id name="x"/> and the API 31 attribute android:lStar.
        find "$aar/res" -name '*.xml' -path '*values*' -exec sed -i \
            -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
            -e '/android:lStar/d' {} +
        res_args+=(-S "$aar/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$gen" -F "$target/resources.ap_" --extra-packages "$extra"

here=$(pwd)
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$here/src/main/AndroidManifest.xml
android_resource_apk=$here/$target/resources.ap_
android_merged_assets=$here/src/main/assets
android_custom_package=com.norvonix.digitaltableclock.dp
PROPS
