#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the unpacked AARs' classes on the class path
# (target/classes), makes R and the resource APK with Debian's aapt, and writes the
# test_config.properties that Robolectric reads to find them.
# Usage: build-res.sh <build dir> <framework-res.apk>
set -euo pipefail
cd "$(dirname "$0")"
out=$1
framework=$2
classes=$out/classes
mkdir -p "$classes" "$out/generated-sources/r"
# ButterKnife regenerates its bindings on every build; old ones would clash with them
rm -rf "$out/generated-sources/annotations"

# every AAR unpacked in its own directory (the repository layout keeps group ids apart), then
# its classes.jar (and libs/*.jar) into the classes
for aar in $(cd "$out/aar-files" && find . -name '*.aar' | sort); do
    dir=$out/aars/${aar%.aar}
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        (cd "$dir" && jar xf "$out/aar-files/$aar")
    fi
done
for jar in $(find "$out/aars" -name '*.jar' | sort); do
    stamp=$out/aars/.$(echo "$jar" | md5sum | cut -c1-16)
    if [ ! -f "$stamp" ] || [ "$jar" -nt "$stamp" ]; then
        (cd "$classes" && jar xf "$jar")
        touch "$stamp"
    fi
done
rm -rf "$classes/META-INF"

# the AARs that carry resources, and their packages
res_args=()
packages=()
for manifest in $(find "$out/aars" -name AndroidManifest.xml | sort); do
    dir=$(dirname "$manifest")
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I "$framework" -J "$out/generated-sources/r" --extra-packages "$extra" \
    -F "$out/resources.ap_"

mkdir -p "$classes/com/android/tools"
cat > "$classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$(realpath "$out/resources.ap_")
android_merged_manifest=$(realpath src/main/AndroidManifest.xml)
android_custom_package=com.brinenex
EOF
