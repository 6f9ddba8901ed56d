#!/usr/bin/env bash
# Build step (generate-sources): puts the AARs' classes on the class path, compiles the app's and the
# AARs' resources with Debian's aapt into target/resources.ap_ and R.java, and tells Robolectric where
# they are. Usage: android-prepare.sh <target dir>
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
target=${1:-$root/target}
fwres=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$fwres" ]; then
    if [ "$(id -u)" = 0 ]; then
        apt-get update -qq && apt-get install -y -qq aapt android-framework-res >/dev/null
    else
        echo "aapt and android-framework-res are needed: apt-get install aapt android-framework-res" >&2
        exit 1
    fi
fi

unpacked=$target/aar-unpacked
mkdir -p "$unpacked" "$target/classes" "$target/generated-sources/r"
resdirs=()
packages=(com.embrlabs.embrwave)
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$unpacked/$name
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
    fi
    if [ ! -f "$target/classes/.aar-$name" ]; then
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] || continue
            unzip -qq -o "$jar" -x 'META-INF/*' 'module-info.class' -d "$target/classes" 2>/dev/null || true
        done
        touch "$target/classes/.aar-$name"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        # The old support libraries (Facebook's) clash with AndroidX's attributes: their classes get
        # an R of their own, their resources are AndroidX's of the same names.
        [[ $pkg == android.support.* ]] || resdirs+=(-S "$dir/res")
        # The library's own R is generated when its classes use it.
        if [ -n "$pkg" ] && [ -f "$dir/classes.jar" ] && grep -aq "${pkg//.//}/R\\$" < <(unzip -p "$dir/classes.jar"); then
            packages+=("$pkg")
        fi
    fi
done

ap=$target/resources.ap_
inputs=("$root/src/main/res" "$root/src/main/assets" "$root/src/main/AndroidManifest.xml" "$target/aars")
if [ ! -f "$ap" ] || [ -n "$(find "${inputs[@]}" -newer "$ap" 2>/dev/null | head -n 1)" ]; then
    rm -rf "$target/generated-sources/r" && mkdir -p "$target/generated-sources/r"
    assets=()
    [ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
    aapt package -f -m --auto-add-overlay --no-crunch \
        -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${resdirs[@]}" "${assets[@]}" \
        -I "$fwres" -J "$target/generated-sources/r" -F "$ap" \
        --extra-packages "$(IFS=:; echo "${packages[*]}")"
fi

config=$target/test-classes/com/android/tools
mkdir -p "$config"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
    "$root/src/main/AndroidManifest.xml" "$ap" > "$config/test_config.properties"
