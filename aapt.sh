#!/bin/bash
# Makes R (package conversor.conversaotaxas.view) and target/resources.ap_ with Debian's aapt from
# src/main/res and the res of the AARs in target/aar, and puts each AAR's classes in target/classes.
set -e
cd "$(dirname "$0")"
res=(-S src/main/res) pkgs=()
for aar in target/aar/*.aar; do
    d=${aar%.aar}
    rm -rf "$d" && unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d target/classes
    if [ -d "$d/res" ]; then
        # aapt v1 knows ids only as <item type="id" .../>.
        find "$d/res" -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        res+=(-S "$d/res")
    fi
    [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J target/generated-sources/r -F target/resources.ap_ \
    --custom-package conversor.conversaotaxas.view --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
