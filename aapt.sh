#!/bin/sh
# Makes R and resources.ap_ from the app's resources and those of the AARs unpacked under $1,
# with an R class for each AAR's package (the fragment and lifecycle classes look up their own
# ids). aapt 0.2 reads <item type="id"> but not the AARs' <id> tags, so those are rewritten first.
# Usage: sh aapt.sh AAR_DIR R_DIR RESOURCES_AP
set -e
libs=""
packages=""
for res in "$1"/*/res; do
    [ -d "$res" ] || continue
    find "$res" -path '*/values*/*.xml' -exec sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' {} +
    libs="$libs -S $res"
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${res%/res}/AndroidManifest.xml" | head -n 1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $libs \
    ${packages:+--extra-packages ${packages#:}} -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -J "$2" -F "$3"
