#!/usr/bin/env bash
# Build step run by exec-maven-plugin: Maven puts no AAR on a class path, so this unpacks the
# AARs that dependency:copy-dependencies left in target/aar (the app's into target/classes, the
# tests' own into target/test-classes), then makes R for the app and every AAR package, and the
# resource APK that Robolectric loads, with aapt.
set -euo pipefail
target=$1
framework_res=$2
res_args=()
packages=()
unpack() {
    local scope=$1 classes=$2
    mkdir -p "$classes"
    for aar in "$target/aar/$scope"/*.aar; do
        local name dir jar
        name=$(basename "$aar" .aar)
        [ "$scope" = test ] && [ -e "$target/aar/main/$name.aar" ] && continue
        dir="$target/aar/unpacked/$name"
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$classes" -x 'META-INF/*'
        done
        if [ "$scope" = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            res_args+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    done
}
unpack main "$target/classes"
unpack test "$target/test-classes"
mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -I "$framework_res" -S src/main/res "${res_args[@]}" \
    --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/resources.ap_"
