#!/usr/bin/env bash
# Run by Maven (generate-sources): puts the classes of the AARs that copy-dependencies left in
# target/aar on the class path, and makes R and target/resources.ap_ with aapt.
set -euo pipefail
T=target; AAR=$T/aar; mkdir -p $T/classes $T/test-classes $AAR/x $T/gen
extract() { # aar, output folder
  local d=$AAR/x/$(basename "$1" .aar)
  rm -rf "$d"; unzip -q -o "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$2"
  done
  return 0
}
res=(); pkgs=()
for a in $AAR/main/*.aar; do
  extract "$a" $T/classes
  d=$AAR/x/$(basename "$a" .aar)
  if [ -d "$d/res" ]; then
    # Debian's aapt is v1 and links against API 29: two forms it can't read.
    find "$d/res" -name '*.xml' -path '*values*' -exec sed -i -e 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' -e '/<attr name="android:lStar"\/>/d' {} +
    res+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
done
for a in $AAR/all/*.aar; do
  [ -f "$AAR/main/$(basename "$a")" ] || extract "$a" $T/test-classes
done
extra=$(IFS=:; echo "${pkgs[*]}")
rm -rf $T/gen; mkdir -p $T/gen
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  --extra-packages "$extra" -J $T/gen -F $T/resources.ap_
javac -nowarn -d $T/classes $(find $T/gen -name R.java)
