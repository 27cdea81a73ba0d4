#!/bin/bash
# Part of the Maven build (generate-sources): unpacks the AARs that Maven copied to target/aars, then
# compiles src/main/res and the AARs' resources with aapt into R classes and target/resources.ap_, and
# writes the test_config.properties through which Robolectric finds them.
set -e
framework=$1
t=target
rm -rf $t/aar $t/aar-jars
mkdir -p $t/aar $t/aar-jars $t/generated-sources/r $t/assets $t/test-classes/com/android/tools
res=()
packages=()
for f in $t/aars/*.aar; do
    name=$(basename "$f" .aar)
    dir=$t/aar/$name
    unzip -qo "$f" -d "$dir"
    [ -f "$dir/classes.jar" ] && cp "$dir/classes.jar" "$t/aar-jars/$name.jar"
    for j in "$dir"/libs/*.jar; do [ -f "$j" ] && cp "$j" "$t/aar-jars/$name-$(basename "$j")"; done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res+=(-S "$dir/res")
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
# Robolectric's own AARs (androidx.test): their classes go onto the test class path
for f in $t/test-aars/*.aar; do
    unzip -qo "$f" classes.jar -d $t/aar/test
    unzip -qo $t/aar/test/classes.jar -d $t/test-classes
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
    -S src/main/res "${res[@]}" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_merged_assets=$PWD/$t/assets
android_custom_package=com.lorverex.zhongchuang
EOF
