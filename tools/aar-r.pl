#!/usr/bin/perl
# R.java for each AAR's own package: the names in the AAR's R.txt, with the ids of the app's R.txt.
# Args: <app R.txt> <source root to write to> <unpacked AAR dir>...  Skips packages aapt already wrote.
use strict; use warnings; use File::Path qw(make_path);
my ($appR, $out, @aars) = @ARGV;
my (%val, %pkg);
open my $fh, '<', $appR or die "$appR: $!";
while (<$fh>) { $val{"$2 $3"} = [$1, $4] if /^(int\[\]|int) (\w+) (\w+) (.*?)\s*$/; }
for my $d (@aars) {
  next unless -s "$d/R.txt" && -f "$d/AndroidManifest.xml";
  open my $m, '<', "$d/AndroidManifest.xml" or die; my ($p) = join('', <$m>) =~ /\bpackage="([^"]+)"/ or next;
  open my $r, '<', "$d/R.txt" or die;
  while (<$r>) { my ($t, $n) = /^(?:int\[\]|int) (\w+) (\w+) / or next; $pkg{$p}{$t}{$n} = $val{"$t $n"} if $val{"$t $n"}; }
}
for my $p (sort keys %pkg) {
  my $dir = "$out/" . join('/', split /\./, $p);
  next if -e "$dir/R.java";
  make_path($dir); open my $o, '>', "$dir/R.java" or die;
  print $o "package $p;\n\npublic final class R {\n    private R() {}\n";
  for my $t (sort keys %{$pkg{$p}}) {
    print $o "    public static final class $t {\n        private $t() {}\n";
    printf $o "        public static final %s %s = %s;\n", $pkg{$p}{$t}{$_}[0], $_, $pkg{$p}{$t}{$_}[1] for sort keys %{$pkg{$p}{$t}};
    print $o "    }\n";
  }
  print $o "}\n"; close $o;
}
