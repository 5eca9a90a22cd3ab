#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, then runs Debian's aapt: R.java for the app and every
# library package, and the resource apk that Robolectric loads.
# Usage: scripts/android.sh <android build dir>   (the pom runs it in generate-sources)
set -euo pipefail
out=$1
root=$(cd "$(dirname "$0")/.." && pwd)
rm -rf "$out/aar" "$out/classes" "$out/r" "$out/test-config"
mkdir -p "$out/aar" "$out/classes" "$out/r" "$out/test-config/com/android/tools"

res_args=()
packages=(com.beltevio.model com.eldanex.commons com.zzc.daecredit)
for aar in "$out"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$out/aar/$name"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] || continue
        # exit code 11: the jar holds nothing outside META-INF
        unzip -qq -o "$jar" -d "$out/classes" -x "META-INF/*" 2>/dev/null || [ $? = 11 ]
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$pkg" ] && packages+=("$pkg")
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$root/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S "$root/src/main/res" "${res_args[@]}" \
    -J "$out/r" --extra-packages "$extra" \
    -F "$out/resources.ap_"

cat > "$out/test-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.beltevio.daecredit
PROPS
