#!/bin/bash
# Run by Maven in generate-sources: puts the AARs' classes on the class path, links the
# resources with aapt2 (package id 0x70, ids kept from the first commit's R$*.java) and
# writes R and Robolectric's test_config.properties.
set -euo pipefail
T="$1"
ROOT="$(cd "$(dirname "$0")/.." && pwd)"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
PKG=com.vellelor.iReaderFree.mine
A="$T/aapt"
rm -rf "$A" "$T/generated-sources/r"
mkdir -p "$A/aar" "$A/flat" "$T/classes" "$T/generated-sources/r" "$T/test-config/com/android/tools"

packages="com.torbedor.iReader.common:com.torbedor.bookstore4"
overlays=()
for aar in "$T"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$A/aar/$name"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$T/classes" -x 'META-INF/*'
    for jar in "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes" -x 'META-INF/*'
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        aapt2 compile --dir "$dir/res" -o "$A/flat/$name.zip"
        overlays+=(-R "$A/flat/$name.zip")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        packages="$packages:$pkg"
    fi
done
aapt2 compile --dir "$ROOT/src/main/res" -o "$A/flat/main.zip"

# "com.vellelor.iReaderFree.mine:id/album_view = 0x70060000" for every constant of R$*.java
for f in "$ROOT"/src/main/java/com/vellelor/iReaderFree/mine/R\$*.java; do
    type=$(basename "$f" .java); type=${type#R\$}
    [ "$type" = styleable ] && continue
    sed -n 's/.*public static final int \([A-Za-z0-9_]*\) = \(0x[0-9a-fA-F]*\|[0-9]*\);.*/\1 \2/p' "$f" |
        while read -r n v; do printf '%s:%s/%s = 0x%08x\n' "$PKG" "$type" "$n" "$((v))"; done
done > "$A/stable-ids.txt"

assets=()
[ -d "$ROOT/src/main/assets" ] && assets=(-A "$ROOT/src/main/assets")
aapt2 link -o "$A/resources.apk" -I "$FRAMEWORK" --manifest "$ROOT/src/main/AndroidManifest.xml" "${assets[@]}" \
    --package-id 0x70 --allow-reserved-package-id --stable-ids "$A/stable-ids.txt" \
    --auto-add-overlay --java "$T/generated-sources/r" --extra-packages "$packages" \
    "${overlays[@]}" -R "$A/flat/main.zip"

cat > "$T/test-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$A/resources.apk
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_custom_package=$PKG
PROPS
