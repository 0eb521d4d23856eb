#!/bin/bash
# Compiles the app's and its AARs' resources with aapt into R classes and a resource APK,
# and puts each AAR's classes on the class path (target/classes).
set -e
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar $T/aar-res $T/generated-sources/r && mkdir -p $T/aar $T/aar-res $T/generated-sources/r $T/classes
for f in $T/aar-files/*.aar; do unzip -qo $f -d $T/aar/$(basename $f .aar); done
S=(); P=()
for d in $T/aar/*/; do
  n=$(basename $d)
  [ -f $d/classes.jar ] && (cd $T/classes && unzip -qqo ../aar/$n/classes.jar && rm -f META-INF/MANIFEST.MF)
  if [ -d $d/res ] && [ -n "$(ls -A $d/res)" ]; then
    cp -r $d/res $T/aar-res/$n; S+=(-S $T/aar-res/$n)
    P+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
  fi
done
# aapt predates three forms that newer AARs use: <id> tags, formats on android: attrs in styleables, @id before @+id.
find $T/aar-res -name '*.xml' -path '*/values*' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g; s#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
find $T/aar-res -name '*.xml' -path '*/layout*' -exec sed -i 's#"@id/#"@+id/#g' {} +
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages $(IFS=:; echo "${P[*]}") \
  -J $T/generated-sources/r -F $T/resources.ap_ 2>&1 | grep -v 'has no default translation' || true
test -f $T/resources.ap_
mkdir -p $T/test-classes && for f in $T/test-aar-files/*.aar; do unzip -p $f classes.jar > $T/test.jar && (cd $T/test-classes && unzip -qqo ../test.jar && rm -f META-INF/MANIFEST.MF); done
